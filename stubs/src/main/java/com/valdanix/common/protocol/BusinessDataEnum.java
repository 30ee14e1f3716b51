/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common.protocol;

/**
 * Business data types that a message's tag may name, separated by "|".
 */
public enum BusinessDataEnum {
    VEHICLE_WATER,
    VEHICLE_RFID_WEIGHT,
    VEHICLE_POSITION_WEIGHT,
    STAFF_CHECK
}
