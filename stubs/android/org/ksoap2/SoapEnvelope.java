// Stand-in for the ksoap2 SOAP client, which no registry here serves: the SOAP version constant.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public SoapEnvelope(int version) {
    }
}
