/*
 * The Builder starts at Unity. build fixes the engine type, and since the constructor is private,
 * a GameLogConfig is only made through the Builder.
 */
package com.landaren.astrolabe.gamelog_plugin

enum class EngineType { Unity, Unreal }

class GameLogConfig private constructor(val engineType: EngineType) {
    class Builder {
        private var engineType = EngineType.Unity

        fun setEngineType(type: EngineType) = apply { engineType = type }

        fun build() = GameLogConfig(engineType)
    }
}
