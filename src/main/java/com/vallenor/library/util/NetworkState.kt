package com.vallenor.library.util

/**
 * The state of a background load, as the list screens show it.
 */
class NetworkState {
    enum class Status { RUNNING, SUCCESS, FAILED, NO_CONNECTION }
}
