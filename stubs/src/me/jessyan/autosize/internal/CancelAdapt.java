// Plain stand-in for AndroidAutoSize's CancelAdapt (me.jessyan.autosize): marks a screen AutoSize leaves alone.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
