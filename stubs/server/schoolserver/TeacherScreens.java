// Replacement server: the teacher's screens: attendance, marks entry, notice board, assignments, leave and leave approval.
package schoolserver;

public class TeacherScreens {

    static void register(SchoolServer s) {
    }
}
