package queries

typealias QueryCallable = app.holder.TaskDispatcher
