// Replacement server: bulk SMS to parents by class and group, by section, by transport route, and user credentials; the SMS gateway's outbox.
package schoolserver;

public class BulkSms {

    static void register(SchoolServer s) {
    }
}
