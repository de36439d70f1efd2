/*
 * Adding a store breaks every exhaustive when over this enum until that store is handled.
 */
package store

/**
 * The store the app was built for.
 */
enum class StoreType {
    GOOGLE,
    HUAWEI
}
