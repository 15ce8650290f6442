/*
 * Config message for remote provisioning, whose only addition is a constructor that passes the
 * destination address to its parent.
 */
package com.talsarex.ble.mesh.base.core.message.rp;

import com.talsarex.ble.mesh.base.core.message.config.ConfigMessage;

public class RemoteProvisionMessage extends ConfigMessage {
    public RemoteProvisionMessage(int destinationAddress) {
        super(destinationAddress);
    }
}
