package com.sap.core.js.monitoring.heap;

import java.io.IOException;

/**
 * Management interface with a single operation; HotSpotHeapOperations is its only implementation
 * here.
 */
public interface HeapOperationsMBean{
    /**
     * Triggers a heap dump, using HotSpot specific capabilities.
     * 
     * Important: Keep in mind that the heap dump can be quite large and the memory usage can easily exceed the available physical memory!
     * 
     * @throws IOException If the heap dump operation could not or was not successfully triggered.
     */
    void dumpHeap() throws IOException;
}
