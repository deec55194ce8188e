/*
 * Carries everything learned about one discovered network service, filled in stage by stage. The
 * five browse fields are final and set once. Host, port and TXT data come from a resolve, and
 * record type, class, raw bytes, TTL, IP and time come from an address query. The class has no
 * setters, so each stage copies the previous object into a ZentaLiaServiceBuilder, sets its new
 * fields and builds a fresh instance. That copy is shallow: the TXT map and rdata array are shared
 * between the old and new objects.
 */
package com.renlelor.model;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ZentaLiaService {

    /**
     * Browse-reply fields; they are final here and in the builder, so every copy keeps them
     * unchanged.
     */
    private final int flags;
    private final int ifIndex;
    private final String serviceName;
    private final String regType;
    private final String domain;
    /**
     * Stay null or 0 when built with the five-argument builder until a resolve stage sets them.
     */
    private String fullName;
    private String hostName;
    private int port;
    private Map<String, String> txtRecord;
    /**
     * Filled from an address query; rrtype and rrclass hold the numbers the answer carried.
     */
    private int rrtype;
    private int rrclass;
    private byte[] rdata;
    private int ttl;
    private String ip;
    private String uuid;
    private String model;
    private String label;
    /**
     * Null unless a builder set it; toString prints it with dateFormat.
     */
    private Date time;

    /**
     * One formatter shared by all instances; its pattern gives year-month-day and 24-hour time in
     * the default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Protected, so code outside the package and subclasses gets instances only from
     * ZentaLiaServiceBuilder.build(); fields are copied by reference.
     */
    protected ZentaLiaService(ZentaLiaServiceBuilder builder) {
        this.flags = builder.flags;
        this.ifIndex = builder.ifIndex;
        this.serviceName = builder.serviceName;
        this.regType = builder.regType;
        this.domain = builder.domain;
        this.fullName = builder.fullName;
        this.hostName = builder.hostName;
        this.port = builder.port;
        this.txtRecord = builder.txtRecord;
        this.rrtype = builder.rrtype;
        this.rrclass = builder.rrclass;
        this.rdata = builder.rdata;
        this.ttl = builder.ttl;
        this.ip = builder.ip;
        this.uuid = builder.uuid;
        this.model = builder.model;
        this.label = builder.label;
        this.time = builder.time;
    }

    @Override
    public String toString() {

        // Lists every field except model and label, with a leading and trailing space. Null
        // strings print as null, and rdata prints as signed byte values: four address bytes 192,
        // 168, 1, 20 show as [-64, -88, 1, 20].
        final StringBuilder sb = new StringBuilder();
        sb.append(" ZentaLiaService{");
        sb.append("flags=").append(flags);
        sb.append(", ifIndex=").append(ifIndex);
        sb.append(", serviceName='").append(serviceName).append('\'');
        sb.append(", regType='").append(regType).append('\'');
        sb.append(", domain='").append(domain).append('\'');
        sb.append(", fullName='").append(fullName).append('\'');
        sb.append(", hostName='").append(hostName).append('\'');
        sb.append(", port=").append(port);
        sb.append(", txtRecord=").append(txtRecord);
        sb.append(", rrtype=").append(rrtype);
        sb.append(", rrclass=").append(rrclass);
        sb.append(", rdata=").append(Arrays.toString(rdata));
        sb.append(", ttl=").append(ttl);
        sb.append(", ip='").append(ip).append('\'');
        sb.append(", uuid='").append(uuid).append('\'');
        // A null time is written out explicitly because passing null to dateFormat.format would
        // throw.
        sb.append(", time=").append(time == null ? "null" : dateFormat.format(time));
        sb.append("} ");

        return sb.toString();
    }

    public String getLabel() {
        return label;
    }

    public String getDomain() {
        return domain;
    }

    public int getFlags() {
        return flags;
    }

    public String getFullName() {
        return fullName;
    }

    public String getHostName() {
        return hostName;
    }

    public int getIfIndex() {
        return ifIndex;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * Returns the stored array itself, so a caller's changes show in this object and in any copy
     * that shares it.
     */
    public byte[] getRdata() {
        return rdata;
    }

    public String getRegType() {
        return regType;
    }

    public int getRrclass() {
        return rrclass;
    }

    public int getRrtype() {
        return rrtype;
    }

    public String getModel() {
        return model;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Each setter returns this for chaining; build() can be called repeatedly, and each call makes
     * a new ZentaLiaService from the builder's current values.
     */
    public static class ZentaLiaServiceBuilder {

        private final int flags;
        private final int ifIndex;
        private final String serviceName;
        private final String regType;
        private final String domain;
        private String fullName;
        private String hostName;
        private int port;
        private Map<String, String> txtRecord;
        private int rrtype;
        private int rrclass;
        private byte[] rdata;
        private int ttl;
        private String ip;
        private String uuid;
        private String model;
        private String label;
        private Date time;

        /**
         * Starts a fresh service from the five browse fields; every other field stays 0 or null
         * until a setter runs.
         */
        public ZentaLiaServiceBuilder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        public ZentaLiaServiceBuilder setPort(int port) {
            this.port = port;
            return this;
        }

        public ZentaLiaServiceBuilder setFullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public ZentaLiaServiceBuilder setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public ZentaLiaServiceBuilder setTtl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public ZentaLiaServiceBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public ZentaLiaServiceBuilder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public ZentaLiaServiceBuilder setTxtRecord(Map<String, String> txtRecord) {
            this.txtRecord = txtRecord;
            return this;
        }

        public ZentaLiaServiceBuilder setRrclass(int rrclass) {
            this.rrclass = rrclass;
            return this;
        }

        public ZentaLiaServiceBuilder setRrtype(int rrtype) {
            this.rrtype = rrtype;
            return this;
        }

        public ZentaLiaServiceBuilder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public ZentaLiaServiceBuilder setRdata(byte[] rdata) {
            this.rdata = rdata;
            return this;
        }


        public ZentaLiaServiceBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ZentaLiaServiceBuilder setTime(Date time) {
            this.time = time;
            return this;
        }

        /**
         * Copies all fields of an existing service, reading its private fields directly, so a
         * later stage can add data without changing the earlier object; the map and array are
         * shared, not cloned.
         */
        public ZentaLiaServiceBuilder(ZentaLiaService service) {
            this.flags = service.flags;
            this.ifIndex = service.ifIndex;
            this.serviceName = service.serviceName;
            this.regType = service.regType;
            this.domain = service.domain;
            this.fullName = service.fullName;
            this.hostName = service.hostName;
            this.port = service.port;
            this.txtRecord = service.txtRecord;
            this.rrtype = service.rrtype;
            this.rrclass = service.rrclass;
            this.rdata = service.rdata;
            this.ttl = service.ttl;
            this.ip = service.ip;
            this.uuid = service.uuid;
            this.model = service.model;
            this.label = service.label;
            this.time = service.time;
        }

        public ZentaLiaService build() {
            return new ZentaLiaService(this);
        }
    }
}
