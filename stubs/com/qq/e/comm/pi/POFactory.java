/*
 * Stand-in for the GDT ad SDK's plug-in factory (com.qq.e.comm.pi). Nothing of it is called here.
 */
package com.qq.e.comm.pi;

public interface POFactory {
}
