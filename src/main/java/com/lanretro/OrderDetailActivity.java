package com.lanretro;

// PLACEHOLDER: to be written by its issue
public class OrderDetailActivity extends MasterActivity {}
