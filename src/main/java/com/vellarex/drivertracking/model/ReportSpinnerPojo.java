/*
 * Reply entry of an id, the queries text and ten more strings (es, pt, ru, uk, tw, cn, nl, de, ko,
 * fr), filled by Gson and only read. DeliverHistoryRespPojo carries one as its reportPojo.
 */
package com.vellarex.drivertracking.model;

public class ReportSpinnerPojo {
    /**
     * Boxed, so it is null when the reply has no id.
     */
    private Integer id;
    private String queries;
    private String es;
    private String pt;
    private String ru;
    private String uk;
    private String tw;
    private String cn;
    private String nl;
    private String de;
    private String ko;
    private String fr;

    public Integer getId() {
        return id;
    }

    public String getQueries() {
        return queries;
    }

    public String getEs() {
        return es;
    }

    public String getPt() {
        return pt;
    }

    public String getRu() {
        return ru;
    }

    public String getUk() {
        return uk;
    }

    public String getTw() {
        return tw;
    }

    public String getCn() {
        return cn;
    }

    public String getNl() {
        return nl;
    }

    public String getDe() {
        return de;
    }

    public String getKo() {
        return ko;
    }

    public String getFr() {
        return fr;
    }
}
