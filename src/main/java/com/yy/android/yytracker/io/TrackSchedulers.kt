package com.yy.android.yytracker.io

import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * io: the tracker's background work; db: one thread for every Room access, so writes keep their order.
 */
object TrackSchedulers {

    private val db: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    @JvmStatic
    fun io(): Scheduler = FixedSchedulers.io()

    @JvmStatic
    fun db(): Scheduler = db
}
