// Stand-in for the OAID vendor SDK (loaded by reflection in OAIDLoadService): the listener it answers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
