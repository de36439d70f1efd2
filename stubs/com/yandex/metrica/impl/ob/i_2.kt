// Stand-in for AppMetrica internals (not served under this name): the billing-library config type its billing listener takes.
package com.yandex.metrica.impl.ob

interface i_2
