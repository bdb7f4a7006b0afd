package com.lanretro;

// PLACEHOLDER: to be written by its issue
public class DeviceListActivity extends MasterActivity {}
