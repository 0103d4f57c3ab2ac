package com.cyrero.oms.remote.net;

import java.util.List;

/**
 * The hosts listed in the Spring configuration.
 */
public class HostManagerImpl implements HostManager {

    private List<Host> hosts;

    public void setHosts(List<Host> hosts) {
        this.hosts = hosts;
    }

    public List<Host> getAll() {
        return hosts;
    }

}
