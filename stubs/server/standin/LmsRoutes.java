/*
 * Stand-in server routes for the LMS: the subject files and course files under files/LMS, the
 * tutor forms (courses, seasons = sets, lessons), the lesson and question lists, the com_lms sync
 * section, the exam export (Word and PDF bytes made from the exam sent) and the lesson files,
 * served in the secure-file form of app.core.DecryptTask for secure ones. Everything but the
 * subject catalogue is built from what the clients sent; questions come from the server's own
 * bank (addQuestion).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LmsRoutes {
	/** The server's course subjects {id: label} and class subjects. */
	static final JSONObject subjects = StandInServer.json("1", "Arithmetic", "2", "Geometry", "3", "Algebra");
	static final JSONObject classSubjects = StandInServer.json("1", "First grade", "2", "Second grade");
	/** Courses, sets and lessons by code. */
	static final Map<String, JSONObject> items = new ConcurrentHashMap<>();
	/** The question bank: questions with a code, a subject and a text. */
	static final Map<String, JSONObject> questions = new ConcurrentHashMap<>();
	/** Lesson files by name: {bytes, secure}. */
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	static final Map<String, Boolean> secureFiles = new ConcurrentHashMap<>();
	private static int next = 1;

	private LmsRoutes() {
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static synchronized String newCode(String prefix) {
		return prefix + (next++);
	}

	/** A question of the server's bank under a subject. */
	public static JSONObject addQuestion(String subject, String text) {
		JSONObject q = StandInServer.json("code", newCode("q"), "subject", subject, "text", text, "Type", "Short-Answer");
		questions.put(q.optString("code"), q);
		return q;
	}

	/** A lesson file the server holds; a secure one is served in DecryptTask's form. */
	public static String addFile(String name, byte[] bytes, boolean secure) {
		files.put(name, bytes);
		secureFiles.put(name, secure);
		return "files/lms/" + name;
	}

	/** The fields <key>[name] of a form as {name: value}; <key>[name][i] fields become {i: value}. */
	static JSONObject fields(StandInServer.Request r, String key) throws Exception {
		JSONObject out = new JSONObject();
		for (Map.Entry<String, String> f : r.form.entrySet()) {
			String k = f.getKey();
			if (!k.startsWith(key + "[")) {
				continue;
			}
			String[] parts = k.substring(key.length() + 1).split("\\]\\[?");
			if (parts.length == 1) {
				out.put(parts[0], f.getValue());
			} else {
				JSONObject sub = out.optJSONObject(parts[0]);
				if (sub == null) {
					sub = new JSONObject();
					out.put(parts[0], sub);
				}
				String index = parts[parts.length - 1].isEmpty() ? "" + sub.length() : parts[parts.length - 1];
				sub.put(index, f.getValue());
			}
		}
		return out;
	}

	static List<String> keys(JSONObject o) {
		List<String> list = new ArrayList<>();
		o.keys().forEachRemaining(list::add);
		return list;
	}

	static JSONObject owned(StandInServer.Request r, String code) {
		JSONObject item = code == null ? null : items.get(code);
		return item != null && item.optString("user").equals(MessengerRoutes.me(r)) ? item : null;
	}

	/** Copies the course or set form fields into the record; subject ids become {id: 1}. */
	static void apply(JSONObject record, JSONObject form) throws Exception {
		for (String k : keys(form)) {
			if (k.equals("subjects")) {
				JSONObject ids = new JSONObject();
				JSONObject chosen = form.getJSONObject(k);
				for (String i : keys(chosen)) {
					ids.put(chosen.getString(i), 1);
				}
				record.put("subjects", ids);
			} else if (!k.equals("code") && !k.equals("writer")) {
				record.put(k, form.get(k));
			}
		}
		record.put("level", record.optInt("uprice", 0) > 0 ? 1 : 0);
		record.put("edit", now()).put("update", now());
	}

	/** A poster sent with a form (file part <key>-poster) is kept as a file and named in the record. */
	static void poster(StandInServer.Request r, String key, JSONObject record) throws Exception {
		byte[] bytes = r.files.get(key + "-poster");
		if (bytes != null) {
			String name = "poster_" + record.getString("code") + ".png";
			addFile(name, bytes, false);
			record.put("poster", "lms/" + name);
		}
	}

	/** A set (season) lies under its parent: a course's own sets take the course as category. */
	static void placeSet(JSONObject set) throws Exception {
		String course = set.optString("course");
		String parent = set.optString("parent", course);
		set.put("subject", course).put("parent", parent).put("category", parent);
		set.put("name", set.optString("title"));
	}

	static void register(StandInServer s) {
		s.route("files/LMS", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
			if (name.equals("subjects")) {
				return subjects;
			}
			if (name.equals("class_subjects")) {
				return classSubjects;
			}
			JSONObject course = items.get(name);
			return course != null ? course : StandInServer.fail("no file " + name);
		});
		s.route("files", r -> {
			byte[] bytes = files.get(r.path.substring(r.path.lastIndexOf('/') + 1));
			return bytes != null ? bytes : StandInServer.fail("no file " + r.path);
		});
		s.route("files/lms", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			byte[] bytes = files.get(name);
			if (bytes == null) {
				return StandInServer.fail("no file " + name);
			}
			if (!secureFiles.getOrDefault(name, false)) {
				return bytes;
			}
			byte[] out = new byte[bytes.length + 4];
			System.arraycopy("SECF".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 4);
			for (int i = 0; i < bytes.length; i++) {
				out[i + 4] = (byte) (bytes[i] ^ 0x5A);
			}
			return out;
		});
		s.route("lms/tutors/courses/new", r -> {
			JSONObject form = fields(r, "new-course");
			if (!form.has("subjects") || form.optString("title").isEmpty()) {
				return StandInServer.fail("incomplete course");
			}
			String me = MessengerRoutes.me(r);
			JSONObject course = StandInServer.json("code", newCode("c"), "category", "courses", "type", "input_type_course",
					"writer", me, "user", me, "create", now(), "real_time_sync_view", 1);
			course.put("discussion", course.getString("code"));
			apply(course, form);
			poster(r, "new-course", course);
			items.put(course.getString("code"), course);
			return StandInServer.ok().put("insert", course);
		});
		s.route("lms/tutors/courses/edit", r -> {
			JSONObject form = fields(r, "edit-course");
			JSONObject course = owned(r, form.optString("code", null));
			if (course == null) {
				return StandInServer.fail("not your course");
			}
			apply(course, form);
			poster(r, "edit-course", course);
			return StandInServer.ok().put("update", course);
		});
		s.route("lms/tutors/seasons/new", r -> {
			JSONObject form = fields(r, "new-season");
			if (owned(r, form.optString("course", null)) == null) {
				return StandInServer.fail("not your course");
			}
			String me = MessengerRoutes.me(r);
			JSONObject set = StandInServer.json("code", newCode("s"), "type", "input_type_set", "input_type_set", 1,
					"writer", me, "user", me, "create", now());
			apply(set, form);
			placeSet(set);
			poster(r, "new-season", set);
			items.put(set.getString("code"), set);
			return StandInServer.ok().put("insert", set);
		});
		s.route("lms/tutors/seasons/edit", r -> {
			JSONObject form = fields(r, "edit-season");
			JSONObject set = owned(r, form.optString("code", null));
			if (set == null) {
				return StandInServer.fail("not your set");
			}
			apply(set, form);
			placeSet(set);
			poster(r, "edit-season", set);
			return StandInServer.ok().put("update", set);
		});
		s.route("lms/tutors/lessons/new", r -> {
			JSONObject form = fields(r, "new-lesson");
			JSONObject parent = items.get(form.optString("parent"));
			if (parent == null || owned(r, form.optString("course", null)) == null) {
				return StandInServer.fail("no parent");
			}
			String me = MessengerRoutes.me(r);
			String code = form.optString("code");
			JSONObject lesson = StandInServer.json("code", code.length() >= 10 ? code : newCode("l"), "type", "input_type_lesson",
					"input_type_lesson", 1, "writer", me, "user", me, "create", now());
			for (String k : keys(form)) {
				if (!k.equals("code")) {
					lesson.put(k, form.get(k));
				}
			}
			lesson.put("subject", form.getString("parent")).put("category", "lessons").put("edit", now()).put("update", now());
			// the files sent (new-lesson[files][i]) are kept and listed {name: {name, link, size}}
			JSONObject files = new JSONObject();
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				String name = r.fileNames.get(f.getKey());
				if (f.getKey().startsWith("new-lesson[files]")) {
					String link = "http://127.0.0.1:" + StandInServer.PORT + "/" + addFile(name, f.getValue(), false);
					files.put(name, StandInServer.json("name", name, "link", link, "size", f.getValue().length));
				}
			}
			if (files.length() > 0) {
				lesson.put("files", files);
			}
			items.put(lesson.getString("code"), lesson);
			return StandInServer.ok().put("insert", lesson);
		});
		s.route("lms/Lessons/List", r -> {
			JSONObject lessons = new JSONObject();
			for (JSONObject item : items.values()) {
				if (item.has("input_type_lesson") && item.optString("parent").equals(r.arg("sid"))
						&& item.optString("course").equals(r.arg("cid"))) {
					lessons.put(item.getString("code"), item);
				}
			}
			return StandInServer.ok().put("lessons", lessons);
		});
		s.route("lms/Questions/List", r -> {
			List<String> sids = new ArrayList<>(), words = new ArrayList<>();
			for (Map.Entry<String, String> f : r.form.entrySet()) {
				if (f.getKey().startsWith("sid[")) {
					sids.add(f.getKey().substring(4, f.getKey().length() - 1));
					sids.add(f.getValue());
				} else if (f.getKey().startsWith("search_keywords[")) {
					words.add(f.getValue().toLowerCase());
				}
			}
			if (sids.isEmpty()) {
				return StandInServer.ok().put("failed", 1);
			}
			JSONArray found = new JSONArray();
			for (JSONObject q : questions.values()) {
				boolean match = sids.contains(q.optString("subject"));
				for (String w : words) {
					match = match && q.optString("text").toLowerCase().contains(w);
				}
				if (match) {
					found.put(q);
				}
			}
			return StandInServer.ok().put("questions", found);
		});
		s.route("Post/Exam/Create/Doc", r -> {
			StringBuilder doc = new StringBuilder("<html><body><h1>").append(r.arg("eftop")).append("</h1><ol>");
			for (String line : examLines(r)) {
				doc.append("<li>").append(line).append("</li>");
			}
			return doc.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
		s.route("Post/Exam/Create/Pdf", r -> pdf(r.arg("eftop"), examLines(r)));
		s.syncPart("com_lms", (r, since) -> {
			JSONObject courses = new JSONObject(), sets = new JSONObject(), lessons = new JSONObject();
			for (JSONObject item : items.values()) {
				JSONObject group = item.has("input_type_lesson") ? lessons : item.has("input_type_set") ? sets : courses;
				group.put(item.getString("code"), item);
			}
			return StandInServer.json("course_subjects", subjects, "class_subjects", classSubjects, "courses", courses,
					"sets", sets, "lessons", lessons);
		});
	}

	/** The texts of the exam's questions {code: question or {q: question}}. */
	static List<String> examLines(StandInServer.Request r) throws Exception {
		List<String> lines = new ArrayList<>();
		String text = r.arg("eftext");
		JSONObject exam = text == null ? new JSONObject() : new JSONObject(text);
		for (String k : keys(exam)) {
			JSONObject q = exam.getJSONObject(k);
			lines.add(q.optJSONObject("q") != null ? q.getJSONObject("q").optString("text") : q.optString("text"));
		}
		return lines;
	}

	/** A one-page PDF with the title and one line a question. */
	static byte[] pdf(String title, List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td (").append(esc(title)).append(") Tj");
		for (String line : lines) {
			text.append(" 0 -20 Td (").append(esc(line)).append(") Tj");
		}
		text.append(" ET");
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.writeBytes(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	static String esc(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}
}
