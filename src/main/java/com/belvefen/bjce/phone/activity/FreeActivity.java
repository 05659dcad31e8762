/*
 * Declares FreeActivity as an empty class with no fields or methods.
 */
package com.belvefen.bjce.phone.activity;

public class FreeActivity
{

}
