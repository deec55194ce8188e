/*
 * Holds a mutable pair of non-null master and slave UUID strings.
 */
package com.galsaza.model

data class MrmNotifyBean(
    var masterUuid: String,
    var slaveUuid: String
) {
    override fun toString(): String {
        return "MRMNotifyBean(masterUuid=$masterUuid, slaveUuid=$slaveUuid)"
    }
}
