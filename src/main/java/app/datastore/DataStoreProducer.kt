/*
 * Adapts a function into a DataProducer, calling it on each request to build data.
 */
package app.datastore

import app.billing2.DataProducer
import app.billing2.ProduceRequest

class DataStoreProducer<T : Any>(private val produceNewData: (ProduceRequest) -> T) : DataProducer {
    override fun produce(request: ProduceRequest): Any = produceNewData.invoke(request)
}
