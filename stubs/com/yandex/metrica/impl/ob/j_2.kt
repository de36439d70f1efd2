// Stand-in for AppMetrica internals (not served under this name): the provider of the executor its billing listener runs on.
package com.yandex.metrica.impl.ob

import java.util.concurrent.Executor

interface j_2 {
    fun a(): Executor
}
