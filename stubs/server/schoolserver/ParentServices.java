// Replacement server: fee payment, transport, certificates, almanac, concerns, gallery and tracking pages.
package schoolserver;

public class ParentServices {

    static void register(SchoolServer s) {
    }
}
