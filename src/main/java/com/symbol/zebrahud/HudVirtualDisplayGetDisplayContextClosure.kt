/*
 * Exposes HudVirtualDisplay.virtualDisplay as a bound mutable property reference. Its get and set
 * read and write the singleton's field directly, and its name, owner and getter signature describe
 * that field for reflection.
 */
package com.symbol.zebrahud

import android.hardware.display.VirtualDisplay
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Property reference to HudVirtualDisplay.virtualDisplay
internal class HudVirtualDisplayGetDisplayContextClosure(receiver: HudVirtualDisplay) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return HudVirtualDisplay.virtualDisplay
    }

    /**
     * The cast fails when the value is null or is not a VirtualDisplay.
     */
    override fun set(value: Any?) {
        HudVirtualDisplay.virtualDisplay = value as VirtualDisplay
    }

    override val name: String
        get() = "virtualDisplay"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HudVirtualDisplay::class.java)
    }

    override fun getSignature(): String {
        return "getVirtualDisplay()Landroid/hardware/display/VirtualDisplay;"
    }
}
