// Stand-in for the HC03 SDK's module base, which no registry serves: takes the payloads of its module's frames.
package com.zendatro.whealthService.task;

public abstract class ModuleTask {
    public abstract void dealData(byte[] data);
}
