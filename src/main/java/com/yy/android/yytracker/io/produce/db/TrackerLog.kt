/*
 * Room entity for one row of the "log" table, also Parcelable so a row can be passed through a
 * Parcel. Room maps each annotated var to a column, and "id" is the primary key. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. createTime is epoch
 * milliseconds and uploaded marks whether the row has been reported.
 */
package com.yy.android.yytracker.io.produce.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @description 数据库的日记表对应的实体类
 */
@Entity(tableName = "log")
class TrackerLog() :Parcelable{

    @PrimaryKey
    @ColumnInfo(name = "id")
    var id = ""   // 唯一键值，随机码－时间戳

    @ColumnInfo(name = "content")
    var content : String? = null  // 日志内容

    @ColumnInfo(name = "module")
    var module : String? = null   // 模块名称

    @ColumnInfo(name = "extra1")
    var extra1 : String? = null   // 备用字段1

    @ColumnInfo(name = "extra2")
    var extra2 : String? = null   // 备用字段2

    @ColumnInfo(name = "extra3")
    var extra3 : String? = null   // 备用字段3

    @ColumnInfo(name = "extra4")
    var extra4 : String? = null   // 备用字段4

    @ColumnInfo(name = "extra5")
    var extra5 : String? = null   // 备用字段5

    @ColumnInfo(name = "createTime")
    var createTime : Long = 0   // 创建时间

    @ColumnInfo(name = "uploaded")
    var uploaded : Boolean = false   // 是否已上报

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null id becomes "" so the
     * non-null primary key always holds a value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        content = parcel.readString()
        module = parcel.readString()
        extra1 = parcel.readString()
        extra2 = parcel.readString()
        extra3 = parcel.readString()
        extra4 = parcel.readString()
        extra5 = parcel.readString()
        createTime = parcel.readLong()
        // uploaded travels as one byte: 1 for true, 0 for false.
        uploaded = parcel.readByte() != 0.toByte()
    }

    /**
     * Adding a field means adding its write here and its read in the Parcel constructor at the
     * same position, or every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeString(module)
        parcel.writeString(extra1)
        parcel.writeString(extra2)
        parcel.writeString(extra3)
        parcel.writeString(extra4)
        parcel.writeString(extra5)
        parcel.writeLong(createTime)
        parcel.writeByte(if (uploaded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires the static creator to be named CREATOR, which is why the companion
     * carries that name.
     */
    companion object CREATOR : Parcelable.Creator<TrackerLog> {
        override fun createFromParcel(parcel: Parcel): TrackerLog {
            return TrackerLog(parcel)
        }

        override fun newArray(size: Int): Array<TrackerLog?> {
            return arrayOfNulls(size)
        }
    }
}
