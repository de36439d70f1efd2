// Stand-in for a merged library's status type (merged library code): the status DispatchLambda kind 3 switches on.
package kc

enum class a_2 { a, b }
