package com.dortalor;

/**
 * このクラスは DataBinding用のファイルをモジュール内に作成するためのものです
 */
public class DataBindingTriggerClass {
}
