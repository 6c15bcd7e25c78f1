// Stand-in for the base game mod (host): the two places that have a warehouse.
package com.example;

public enum WarehouseSite { SHELTER, BUILD_BASE }
