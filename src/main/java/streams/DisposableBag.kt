package streams

typealias DisposableBag<T> = events.DisposableBag<T>
