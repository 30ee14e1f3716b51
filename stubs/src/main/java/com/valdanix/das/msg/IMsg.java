/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das.msg;

import java.io.Serializable;

/**
 * A message between devices and services: who sent it, for whom, and what it is.
 */
public interface IMsg extends Serializable {

    String getSourceDeviceType();

    String getSourceDeviceId();

    String getTargetDeviceType();

    String getTargetDeviceId();

    String getMsgCode();

    /**
     * Business data types of the content, separated by "|"; may be null.
     */
    String getTag();
}
