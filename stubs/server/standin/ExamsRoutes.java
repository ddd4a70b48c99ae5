/*
 * Stand-in server routes for the exams area: create an online exam (Lms/Exams/New), its take page,
 * open a limited attempt (Lms/Exams/Start) and save an attempt's result (Lms/Exams/Results).
 * Everything is kept in memory and every reply is built from what the app sent.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class ExamsRoutes {
	/** Exams by id: the new-exam[...] fields plus "questions" (the efc_questions object). */
	static final Map<String, JSONObject> exams = new ConcurrentHashMap<>();
	/** Attempts by result code: code, discussion (the exam), category, status, create, then the saved counts. */
	static final Map<String, JSONObject> results = new ConcurrentHashMap<>();
	private static int nextId = 1;

	private ExamsRoutes() {
	}

	static synchronized String newId(String prefix) {
		return prefix + (nextId++);
	}

	/** A question from the editor's form: "SA1[x]" fields become the array SA1, "C1[text]" the object C1. */
	static JSONObject question(StandInServer.Request r) throws Exception {
		JSONObject q = new JSONObject();
		for (Map.Entry<String, String> e : r.form.entrySet()) {
			String k = e.getKey();
			int b = k.indexOf('[');
			if (b < 0) {
				q.put(k, e.getValue());
			} else if (k.matches("SA\\d\\[.*")) {
				q.append(k.substring(0, b), e.getValue());
			} else if (k.matches("[CJ]\\d\\[.*")) {
				JSONObject item = q.optJSONObject(k.substring(0, b)) != null ? q.getJSONObject(k.substring(0, b)) : new JSONObject();
				q.put(k.substring(0, b), item.put(k.substring(b + 1, k.length() - 1), e.getValue()));
			}
		}
		// the take side reads the model answer of a long-answer question as LAnswer
		if (q.has("LongAnswer")) {
			q.put("LAnswer", q.get("LongAnswer"));
		}
		return q;
	}

	static void register(StandInServer s) {
		s.route("Lms/Exams/New", r -> {
			String title = r.form.get("new-exam[title]");
			if (title == null || title.length() < 5) {
				return StandInServer.fail("title required");
			}
			JSONObject exam = new JSONObject();
			for (Map.Entry<String, String> e : r.form.entrySet()) {
				if (e.getKey().startsWith("new-exam[")) {
					String k = e.getKey().substring(9, e.getKey().length() - 1);
					String v = e.getValue();
					exam.put(k, v.startsWith("{") ? new JSONObject(v) : v);
				}
			}
			exam.put("questions", new JSONObject(r.form.get("efc_questions")));
			String id = newId("E");
			exam.put("code", id);
			exams.put(id, exam);
			// the exam is published in its course set as a lesson of the com_lms sync (placed as the lesson routes place one)
			String me = MessengerRoutes.me(r);
			LmsRoutes.items.put(id, StandInServer.json("code", id, "type", "input_type_lesson", "input_type_lesson", 1,
					"course", r.form.get("cid"), "parent", r.form.get("sid"), "title", title, "writer", me, "user", me,
					"create", System.currentTimeMillis() / 1000, "exam", exam, "subject", r.form.get("sid"), "category", "lessons"));
			return StandInServer.ok().put("insert", id);
		});
		s.route("Lms/Exams/Take", r -> {
			JSONObject exam = exams.get(String.valueOf(r.arg("eid")));
			return exam == null ? "<html><body>No such exam</body></html>"
					: "<html><body><h1>" + exam.optString("title") + "</h1></body></html>";
		});
		s.route("Lms/Questions/New", r -> StandInServer.ok().put("code", newId("Q")).put("question", question(r)));
		s.route("Lms/Questions/Edit", r -> StandInServer.ok().put("code", r.arg("qid")).put("question", question(r)));
		s.route("Lms/Exams/Start", r -> {
			String eid = r.arg("eid");
			// a result record of the exam (its discussion) in the app's Exam_Results category
			JSONObject attempt = StandInServer.json("code", newId("R"), "discussion", eid, "category", "Exam_Results",
					"status", "inprogress", "create", System.currentTimeMillis() / 1000);
			results.put(attempt.getString("code"), attempt);
			return StandInServer.ok().put("save", attempt);
		});
		s.route("Lms/Exams/Results", r -> {
			JSONObject attempt = results.get(String.valueOf(r.form.get("ExamResults[code]")));
			if (attempt == null || !"inprogress".equals(attempt.optString("status"))) {
				return StandInServer.fail("no attempt in progress");
			}
			for (String k : new String[] {"count", "corrects", "wrongs", "points", "answers"}) {
				attempt.put(k, r.form.get("ExamResults[" + k + "]"));
			}
			attempt.put("status", "done");
			return StandInServer.ok().put("save", attempt);
		});
	}
}
