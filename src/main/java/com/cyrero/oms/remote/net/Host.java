/*
 * Describes a remote endpoint by id, name, ip and port plus a HostType, and serves as the key of
 * the connection pool and the close queue.
 */
package com.cyrero.oms.remote.net;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Host {
    
    // Fields
    private Long id;

    private String name;

    private String ip;

    private int port;
    
    private HostType hostType;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the hostType
     */
    public HostType getHostType() {
        return hostType;
    }

    /**
     * @param hostType the hostType to set
     */
    public void setHostType(HostType hostType) {
        this.hostType = hostType;
    }
    
    public Host() {}
    
    public Host(Long hostId, HostType hostType) {
        this.id = hostId;
        this.hostType = hostType;
    }
    
    public Host(final Long id, final String name, final String ip, final int port, final HostType hostType) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.hostType = hostType;
    }

    /**
     * Two Hosts with both id and type set are equal when those two match, whatever their name, ip
     * or port, so the pool holds one Connect per id and type. If either field is null, the
     * comparison falls back to hash codes, and hashCode then uses identity. Such a Host normally
     * equals only itself.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof Host) ) return false;
        Host castOther = (Host) other;
        if (getId() == null || getHostType() == null) {
            return hashCode() == castOther.hashCode();
        }
        return new EqualsBuilder().append(getId(), castOther.getId()).append(getHostType(), castOther.getHostType()).isEquals();
    }
    
    /**
     * Kept consistent with equals: it is built from id and type only, or is the identity hash when
     * either is missing.
     */
    public int hashCode() {
        if (getId() == null || getHostType() == null) {
            return super.hashCode();
        }
        return new HashCodeBuilder().append(getId()).append(getHostType()).toHashCode();
    }
    
    /**
     * Renders the type in brackets, then id, name and ip:port; used in thread names and log lines.
     */
    public String toString() {
        return "[" + hostType +"]" + id +" " + name + " " + ip + ":" + port;
    }

}
