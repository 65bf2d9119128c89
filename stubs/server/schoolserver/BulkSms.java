// Replacement server: bulk SMS to parents by class and group, by section, by transport route, and user credentials; the SMS gateway's outbox.
// The gateway's stand-in sends nothing: each message it "sends" is a row of the outbox table, one per phone.
package schoolserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer.Params;

import static schoolserver.ParentServices.years;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.obj;

public class BulkSms {

    static final String PARENTS = "WSSMSForParentsAL/", SECTION = "WSSMSForParentsSectionWiseAL/",
            TRANSPORT = "WSSMSForTransportStudentsAL/", CREDENTIALS = "WSSMSForUserCredtialsAL/";

    static void register(SchoolServer s) {
        for (String service : new String[]{PARENTS, SECTION, TRANSPORT, CREDENTIALS}) {
            s.on(service + "WSGetAcademicYears", p -> years(s.data));
        }
        for (String service : new String[]{PARENTS, SECTION, TRANSPORT}) {
            s.on(service + "WSGetCampusDetails", p -> campuses(s.data, "Campus", "CampusId"));
            s.on(service + "WSGetMessageTemplate", p -> templates(s.data, p));
        }
        for (String service : new String[]{PARENTS, SECTION}) {
            s.on(service + "WSGetCurriculumDetails", p -> curricula(s.data, p, "Curriculum", "CurriculumId"));
            s.on(service + "WSGetClassDetails", p -> classes(s.data, p, "Class", "ClassId"));
        }
        s.on(PARENTS + "WSGetGroupDetails", p -> groups(s.data, p));
        s.on(PARENTS + "WSGetSMSCount", p -> obj("TotalSmsCount", phones(parentsChosen(s.data, p)).size()));
        s.on(PARENTS + "WSSendSMS", p -> send(s.data, p, "Parents", parentsChosen(s.data, p)));
        s.on(SECTION + "WSGetSectionsDetails", p -> sections(s.data, p, "SectionId"));
        s.on(SECTION + "WSSendSMS", p -> send(s.data, p, "Section", sectionParents(s.data, p)));
        s.on(TRANSPORT + "WSGetRouteDetails", p -> AdminScreens.routes(s.data, p));
        s.on(TRANSPORT + "WSSendSMS", p -> send(s.data, p, "Transport", routeParents(s.data, p)));
        s.on(CREDENTIALS + "WSGetCampus", p -> campuses(s.data, "CampusName", "Campusid"));
        s.on(CREDENTIALS + "WSGetCurriculum", p -> curricula(s.data, p, "CurriculumName", "Curriculumid"));
        s.on(CREDENTIALS + "WSGetClass", p -> classes(s.data, p, "ClassName", "Classid"));
        s.on(CREDENTIALS + "WSGetSectionsDetails", p -> sections(s.data, p, "SectionId"));
        s.on(CREDENTIALS + "GetStudents", p -> students(s.data, p));
        s.on(CREDENTIALS + "SendSms", p -> sendCredentials(s.data, p));
    }

    static Object campuses(Data d, String nameKey, String idKey) {
        List<Object> out = list();
        for (Map<String, String> c : d.rows("campuses")) out.add(obj(nameKey, c.get("CampusName"), idKey, c.get("CampusId")));
        return obj("data", out);
    }

    /** The curricula taught on the campus: those of its classes. */
    private static Object curricula(Data d, Params p, String nameKey, String idKey) {
        List<Object> out = list();
        for (Map<String, String> c : d.rows("curricula")) {
            for (Map<String, String> cls : d.where("classes", "CampusId", p.get("campusId"))) {
                if (cls.get("CurriculumId").equals(c.get("CurriculumId"))) {
                    out.add(obj(nameKey, c.get("CurriculumName"), idKey, c.get("CurriculumId")));
                    break;
                }
            }
        }
        return obj("data", out);
    }

    private static Object classes(Data d, Params p, String nameKey, String idKey) {
        List<Object> out = list();
        for (Map<String, String> cls : d.where("classes", "CampusId", p.get("CampusId"))) {
            if (cls.get("CurriculumId").equals(p.get("CurriculumId"))) out.add(obj(nameKey, cls.get("ClassName"), idKey, cls.get("ClassId")));
        }
        return obj("data", out);
    }

    private static Object sections(Data d, Params p, String idKey) {
        List<Object> out = list();
        for (Map<String, String> sec : d.where("sections", "ClassId", p.get("ClassId"))) {
            out.add(obj("Section", sec.get("SectionName"), idKey, sec.get("SectionId")));
        }
        return obj("data", out);
    }

    private static Object groups(Data d, Params p) {
        List<Object> out = list();
        for (Map<String, String> g : d.where("smsgroups", "CampusId", p.get("CampusId"))) {
            if (g.get("CurriculumId").equals(p.get("CurriculumId"))) out.add(obj("GroupName", g.get("GroupName"), "GroupNameId", g.get("GroupNameId")));
        }
        return obj("data", out);
    }

    private static Object templates(Data d, Params p) {
        List<Object> out = list();
        for (Map<String, String> t : d.where("smstemplates", "CampusId", p.get("CampusId"))) {
            out.add(obj("TemplateName", t.get("TemplateName"), "TemplateId", t.get("TemplateId"), "SMSMessage", t.get("SMSMessage")));
        }
        return obj("data", out);
    }

    /** Whether the id is one of the comma-separated ids; "0" stands for all. */
    static boolean chosen(String ids, String id) {
        return ids.trim().equals("0") || Arrays.asList(ids.replace(" ", "").split(",")).contains(id);
    }

    /** The students of the campus and curriculum in the chosen classes and groups. */
    private static List<Map<String, String>> parentsChosen(Data d, Params p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> st : d.rows("students")) {
            Map<String, String> cls = Accounts.classOf(d, st);
            Map<String, String> member = d.one("studentgroups", "StudentId", st.get("StudentId"));
            if (cls != null && cls.get("CampusId").equals(p.get("campusId")) && cls.get("CurriculumId").equals(p.get("Curriculumid"))
                    && chosen(p.get("classids"), cls.get("ClassId")) && chosen(p.get("groupnameids"), member == null ? "" : member.get("GroupNameId"))) {
                out.add(st);
            }
        }
        return out;
    }

    private static List<Map<String, String>> sectionParents(Data d, Params p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> st : d.where("students", "SectionId", p.get("SectionId"))) {
            if (Accounts.classOf(d, st).get("ClassId").equals(p.get("Classids"))) out.add(st);
        }
        return out;
    }

    /** The students who take the route in the year. */
    private static List<Map<String, String>> routeParents(Data d, Params p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> t : d.where("studenttransport", "RouteId", p.get("Routeid"))) {
            Map<String, String> st = d.one("students", "StudentId", t.get("StudentId"));
            if (t.get("AcademicYearId").equals(p.get("Academicyearid")) && st != null && !out.contains(st)) out.add(st);
        }
        return out;
    }

    /** The parents' phone numbers of the students, each once, with the first of its students. */
    private static Map<String, Map<String, String>> phones(List<Map<String, String>> students) {
        Map<String, Map<String, String>> out = new LinkedHashMap<>();
        for (Map<String, String> st : students) {
            if (!st.get("ParentPhone").isEmpty()) out.putIfAbsent(st.get("ParentPhone"), st);
        }
        return out;
    }

    private static String send(Data d, Params p, String kind, List<Map<String, String>> students) {
        Map<String, Map<String, String>> to = phones(students);
        for (Map.Entry<String, Map<String, String>> e : to.entrySet()) {
            outbox(d, p.get("UserName"), kind, p.get("MessageTemplateid"), e.getValue().get("StudentId"), "", e.getKey(), p.get("Message"));
        }
        return to.isEmpty() ? "No parents found for this selection: no SMS sent." : "SMS sent to " + count(to.size(), "parent") + ".";
    }

    static void outbox(Data d, String by, String kind, String template, String studentId, String userName, String phone, String text) {
        d.add("outbox", "SmsId", d.nextId("outbox", "SmsId"), "SentOn", LocalDateTime.now().format(Accounts.STORED), "SentBy", by,
                "Kind", kind, "TemplateId", template, "StudentId", studentId, "UserName", userName, "Phone", phone, "Text", text);
    }

    private static String count(int n, String noun) {
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    /** The account of the student for the user type the screen names (Parent or Student), or null. */
    private static Map<String, String> account(Data d, String studentId, String userType) {
        for (Map<String, String> u : d.where("users", "Ref", studentId)) {
            if (u.get("UserType").equalsIgnoreCase(userType)) return u;
        }
        return null;
    }

    /**
     * The students of the chosen section, or with the id or a name containing the text given, whose
     * account of the user type is new (never signed in: UserCount 0) or existing, as the screen asks.
     */
    private static Object students(Data d, Params p) {
        Map<String, Object> json = Json.object(p.get("JSONString"));
        List<Object> out = list();
        for (Map<String, String> st : d.rows("students")) {
            Map<String, String> cls = Accounts.classOf(d, st);
            Map<String, String> u = account(d, st.get("StudentId"), p.get("UserType"));
            boolean wanted = p.get("sectionId").isEmpty()
                    ? (p.get("studentId").isEmpty() || p.get("studentId").trim().equals(st.get("StudentId")))
                    && st.get("Name").toLowerCase().contains(p.get("studentname").trim().toLowerCase())
                    && cls.get("CampusId").equals(json.get("campusId")) && cls.get("CurriculumId").equals(json.get("Curriculumid"))
                    : p.get("sectionId").equals(st.get("SectionId"));
            if (wanted && u != null && u.get("UserCount").equals("0") == p.get("StudentType").equalsIgnoreCase("New Student")) {
                boolean sent = false;
                for (Map<String, String> m : d.where("outbox", "UserName", u.get("UserName"))) sent |= m.get("Kind").equals("Credentials");
                out.add(obj("StudentId", st.get("StudentId"), "StudentName", st.get("Name"), "UserName", u.get("UserName"),
                        "Password", u.get("Password"), "MobileNo", st.get("ParentPhone"), "Email", st.get("ParentEmail"),
                        "SMSStatus", sent ? "Sent" : "Not Sent"));
            }
        }
        return obj("data", out);
    }

    /** Sends each chosen user their user name and password as the server holds them. */
    private static String sendCredentials(Data d, Params p) {
        Map<String, Object> json = Json.object(p.get("JSONString"));
        String userType = String.valueOf(json.get("UserType"));
        int n = 0;
        for (Object o : (List<?>) json.getOrDefault("data", list())) {
            String studentId = String.valueOf(((Map<?, ?>) o).get("StudentId"));
            Map<String, String> st = d.one("students", "StudentId", studentId);
            Map<String, String> u = account(d, studentId, userType);
            if (st == null || u == null || st.get("ParentPhone").isEmpty()) continue;
            outbox(d, p.get("UserName"), "Credentials", "", studentId, u.get("UserName"), st.get("ParentPhone"),
                    st.get("Name") + ": your user name is " + u.get("UserName") + " and your password is " + u.get("Password") + ".");
            n++;
        }
        return n == 0 ? "No users found: no SMS sent." : "User name and password sent by SMS to " + count(n, userType.toLowerCase()) + ".";
    }
}
