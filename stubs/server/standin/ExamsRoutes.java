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
	/** Attempts by result code: code, exam, status, _create, then the saved counts. */
	static final Map<String, JSONObject> results = new ConcurrentHashMap<>();
	private static int nextId = 1;

	private ExamsRoutes() {
	}

	static synchronized String newId(String prefix) {
		return prefix + (nextId++);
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
			return StandInServer.ok().put("insert", id);
		});
		s.route("Lms/Exams/Take", r -> {
			JSONObject exam = exams.get(String.valueOf(r.arg("eid")));
			return exam == null ? "<html><body>No such exam</body></html>"
					: "<html><body><h1>" + exam.optString("title") + "</h1></body></html>";
		});
		s.route("Lms/Exams/Start", r -> {
			String eid = r.arg("eid");
			JSONObject attempt = StandInServer.json("code", newId("R"), "exam", eid, "status", "inprogress",
					"_create", System.currentTimeMillis() / 1000);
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
