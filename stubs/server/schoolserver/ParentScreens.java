// Replacement server: the parent's and student's screens: profile, attendance, progress card, announcements, results, remarks, fees, hostel, library, downloads, feedback.
package schoolserver;

public class ParentScreens {

    static void register(SchoolServer s) {
    }
}
