/*
 * Runnable that clears the sample history of one CpuInfoSampling, so trend analysis starts over
 * from the next sample.
 */
package com.alipay.mobile.quinox.perfhelper.cpu;

class RestartTask implements Runnable {
    final CpuInfoPolling outer;
    final CpuInfoPolling.CpuInfoSampling cpuInfoSampling;

    RestartTask(CpuInfoPolling outer, CpuInfoPolling.CpuInfoSampling cpuInfoSampling) {
        this.outer = outer;
        this.cpuInfoSampling = cpuInfoSampling;
    }

    @Override
    public void run() {
        cpuInfoSampling.restart();
    }
}
