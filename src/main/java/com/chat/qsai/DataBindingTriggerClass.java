package com.chat.qsai;

/**
 * Empty marker class for Data Binding code generation.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
