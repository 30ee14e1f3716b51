/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms.dto;

/**
 * A change to a device register record, broadcast to every instance.
 */
public class DeviceRegisterBroadcastDto {

    public enum Operate {
        add, update, delete
    }

    private DeviceRegisterInfoDto register;
    private Operate operate;

    public DeviceRegisterBroadcastDto() {
    }

    public DeviceRegisterBroadcastDto(DeviceRegisterInfoDto register, Operate operate) {
        this.register = register;
        this.operate = operate;
    }

    public DeviceRegisterInfoDto getRegister() {
        return register;
    }

    public void setRegister(DeviceRegisterInfoDto register) {
        this.register = register;
    }

    public Operate getOperate() {
        return operate;
    }

    public void setOperate(Operate operate) {
        this.operate = operate;
    }
}
