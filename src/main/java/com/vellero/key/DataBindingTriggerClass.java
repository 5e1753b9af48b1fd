/*
 * Declares an empty public class in the app's root package; it has no members.
 */
package com.vellero.key;

public class DataBindingTriggerClass { }
