/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das.msg;

/**
 * Sent when a DAS node connects.
 */
public class DasConnectionMsg extends AbstractMsg {

    private String dasNodeId;

    public String getDasNodeId() {
        return dasNodeId;
    }

    public void setDasNodeId(String dasNodeId) {
        this.dasNodeId = dasNodeId;
    }
}
