/*
 * Process-wide signals and a shared contact list that any class can dispatch, listen on, read or
 * change without holding a reference to another object.
 */
package com.veltavel.flyelephant.common;

import com.veltavel.flyelephant.model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.osflash.signals.Signal;

/**
 * 信号槽常量
 */
public class SignalStatic {

    public static Signal selectSignal = new Signal();

    public static Signal selectReMoveAll = new Signal();

    public static Signal selectAddAll = new Signal();

    /**
     * A single static list shared by every user of this class. Its contents stay until some caller
     * clears or replaces it.
     */
    public static List<Contact> cts = new ArrayList<>();

    public static Signal filterSignal = new Signal();

    public static Signal exitSignal = new Signal();
}
