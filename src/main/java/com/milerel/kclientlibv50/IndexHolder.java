/*
 * Boxes one mutable int so readAnswerRows can advance a shared write position.
 */
package com.milerel.kclientlibv50;

public class IndexHolder
{
    int index;
    
    public IndexHolder(int n)
    {
        index=n;   
    }   
}
