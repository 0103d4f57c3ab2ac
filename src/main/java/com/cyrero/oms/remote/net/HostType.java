/*
 * Host categories; together with the id, they decide Host equality.
 */
package com.cyrero.oms.remote.net;

public enum HostType {

    ANY, RTS, SDP, RTSM,SNMP,OTHER

}
