/*
 * Declares one lookup that returns every Host as a list.
 */
package com.cyrero.oms.remote.net;

import java.util.List;

public interface HostManager {

    List<Host> getAll();

}
