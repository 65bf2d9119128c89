// Replacement server: the admin's screens: user management, student profile report, fee ledger, route-wise transport report, student announcements, views and downloads.
package schoolserver;

public class AdminScreens {

    static void register(SchoolServer s) {
    }
}
