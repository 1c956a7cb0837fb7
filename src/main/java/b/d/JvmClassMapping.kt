/*
 * Gives the boxed Java class for a KClass: each of the eight primitive classes maps to its wrapper
 * class, void maps to Void, and every other class is returned unchanged.
 */
@file:JvmName("JvmClassMappingKt")

package b.d

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
fun <T: Any> KClass<T>.javaObjectType(): Class<T>{
    // The cast throws ClassCastException if this KClass is not a ClassBasedDeclarationContainer.
    val jClass: Class<T> = (this as ClassBasedDeclarationContainer).jClass as Class<T>

    return if(!jClass.isPrimitive){
        jClass
    }else {
        // Matches by primitive name, so Int::class (Java int) yields Integer.
        when(jClass.name){
            "int" -> Int::class.javaObjectType as Class<T>
            "long" -> Long::class.javaObjectType as Class<T>
            "float" -> Float::class.javaObjectType as Class<T>
            "double" -> Double::class.javaObjectType as Class<T>
            "boolean" -> Boolean::class.javaObjectType as Class<T>
            "char" -> Char::class.javaObjectType as Class<T>
            "short" -> Short::class.javaObjectType as Class<T>
            "byte" -> Byte::class.javaObjectType as Class<T>
            "void" -> Void::class.java as Class<T>
            else -> jClass
        }
    }
}
