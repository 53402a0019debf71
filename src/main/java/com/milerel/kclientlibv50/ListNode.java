package com.milerel.kclientlibv50;

//Node list utility class
//
public class ListNode
{
    /**
     * Doubly linked node holding one SettingsHolder; both links start out null.
     */
    SettingsHolder value=null;
    ListNode next=null,prev;
}
