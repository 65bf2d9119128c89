// Replacement server: the GPS vendor's SOAP service and the bus tracking page.
package schoolserver;

public class Tracking {

    static void register(SchoolServer s) {
    }
}
