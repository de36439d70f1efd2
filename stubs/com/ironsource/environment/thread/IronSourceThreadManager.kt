// Stand-in for the IronSource SDK (not served): its thread manager, named by a dispatcher that counts down a latch.
package com.ironsource.environment.thread

object IronSourceThreadManager
