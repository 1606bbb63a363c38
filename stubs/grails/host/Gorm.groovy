/*
 * Stand-in for the Grails host: an in-memory GORM. enhance() finds the @Entity classes of a
 * package and gives each id, save (which validates first), delete, validate with the constraints
 * the class declares (blank, nullable, unique), errors, get, getAll, list, findAll, count,
 * findBy* and findAllBy* with [sort:], its hasMany collections (the instances that point back at it)
 * and the belongsTo cascade on delete. Data lives for the life of the process.
 */
package grails.host

import grails.persistence.Entity

import java.lang.reflect.Field
import java.lang.reflect.Modifier

class Gorm {

    static final List<Class> entities = []
    private static final List saved = []
    private static final Map<Object, Long> ids = new IdentityHashMap()
    private static final Map<Class, Long> lastIds = [:]
    /**
     * Errors are kept as a plain list of message strings, unlike GORM, where errors is a Spring
     * Errors object with methods such as hasErrors.
     */
    private static final Map<Object, List<String>> errors = new WeakHashMap()

    static synchronized void enhance(String packageName) {
        if (entities) return
        ClassLoader loader = Thread.currentThread().contextClassLoader
        loader.getResources(packageName.replace('.', '/')).findAll { it.protocol == 'file' }.each { URL dir ->
            new File(dir.toURI()).eachFileMatch(~/[^$]+\.class/) { File f ->
                Class c = Class.forName("${packageName}.${f.name - '.class'}", true, loader)
                if (c.isAnnotationPresent(Entity)) entities << c
            }
        }
        entities.each { enhanceClass(it) }
    }

    private static void enhanceClass(Class c) {
        def mc = c.metaClass
        mc.getId = { -> ids[delegate] }
        mc.getErrors = { -> errors[delegate] ?: [] }
        mc.validate = { -> validate(delegate) }
        mc.save = { -> validate(delegate) ? store(delegate) : null }
        mc.delete = { -> remove(delegate) }
        hasMany(c).each { String name, Class type ->
            mc."get${name.capitalize()}" = { -> def owner = delegate; all(type).findAll { references(it, owner) } as Set }
        }
        mc.static.get = { id -> all(c).find { ids[it] == (id as Long) } }
        mc.static.getAll = { -> all(c) }
        // list takes no arguments here, unlike GORM's list, which accepts paging and sorting
        // parameters.
        mc.static.list = { -> all(c) }
        mc.static.findAll = { -> all(c) }
        mc.static.count = { -> all(c).size() }
        mc.static.methodMissing = { String name, args -> find(c, name, args as List) }
    }

    /** The persistent properties: the instance fields of the class and its superclasses. */
    static List<Field> fields(Class c) {
        if (c == null || c == Object) return []
        fields(c.superclass) + c.declaredFields.findAll {
            !Modifier.isStatic(it.modifiers) && !it.synthetic && !it.name.startsWith('$') && !it.name.startsWith('__') && it.name != 'metaClass'
        }
    }

    static boolean isEntity(Class c) {
        c in entities
    }

    static Map<String, Class> hasMany(Class c) {
        staticValue(c, 'hasMany') ?: [:]
    }

    static synchronized List all(Class c) {
        saved.findAll { c.isInstance(it) }
    }

    static Map<String, Map> constraints(Class c) {
        Map<String, Map> rules = c.superclass in entities ? constraints(c.superclass) : [:]
        Closure declared = staticValue(c, 'constraints')
        if (declared) {
            Closure cl = (Closure) declared.clone()
            cl.resolveStrategy = Closure.DELEGATE_FIRST
            cl.delegate = new ConstraintsReader(rules: rules)
            cl.call()
        }
        rules
    }

    static boolean validate(obj) {
        Map<String, Map> rules = constraints(obj.getClass())
        List<String> found = []
        fields(obj.getClass())*.name.each { String name ->
            def value = obj."$name"
            Map rule = rules[name] ?: [:]
            String where = "Property [${name}] of class [${obj.getClass().simpleName}]"
            if (value == null) {
                if (!rule.nullable) found << "${where} cannot be null".toString()
            } else if (rule.blank == false && value instanceof String && !value.trim()) {
                found << "${where} cannot be blank".toString()
            } else if (rule.unique && all(root(obj.getClass())).any { !it.is(obj) && it."$name" == value }) {
                found << "${where} with value [${value}] must be unique".toString()
            }
        }
        errors[obj] = found
        found.isEmpty()
    }

    static Map toMap(obj) {
        Map m = ['class': obj.getClass().name, id: ids[obj]]
        fields(obj.getClass())*.name.each { m[it] = reference(obj."$it") }
        hasMany(obj.getClass()).keySet().each { m[it] = obj."$it".collect { reference(it) } }
        m
    }

    private static reference(value) {
        value != null && isEntity(value.getClass()) ? ['class': value.getClass().name, id: ids[value]] : value
    }

    private static synchronized store(obj) {
        if (ids[obj] == null) {
            Class r = root(obj.getClass())
            ids[obj] = lastIds[r] = (lastIds[r] ?: 0L) + 1
            saved << obj
        }
        obj
    }

    private static synchronized void remove(obj) {
        saved.removeAll { it.is(obj) }
        ids.remove(obj)
        entities.findAll { child -> owners(child).any { it.isAssignableFrom(obj.getClass()) } }.each { child ->
            all(child).findAll { references(it, obj) }.each { remove(it) }
        }
    }

    private static find(Class c, String name, List args) {
        def m = name =~ /^(findBy|findAllBy)(\w+)$/
        // Only findBy and findAllBy on one property compared by equality are understood, unlike
        // GORM, whose dynamic finders also take And, Or and comparators such as Like or Between.
        if (!m) throw new MissingMethodException(name, c, args as Object[], true)
        String property = m[0][2][0].toLowerCase() + m[0][2].substring(1)
        List found = all(c).findAll { it."$property" == args[0] }
        // Only sort is read from the finder's options; max, offset and order are ignored, unlike
        // GORM.
        if (args.size() > 1 && args[1]?.sort) found = found.sort { it."${args[1].sort}" }
        m[0][1] == 'findBy' ? found[0] : found
    }

    private static boolean references(child, owner) {
        fields(child.getClass()).any { child."${it.name}".is(owner) }
    }

    /** The classes an entity belongs to, from belongsTo given as a class, a list or a map. */
    private static List<Class> owners(Class c) {
        if (!(c in entities)) return []
        def declared = staticValue(c, 'belongsTo')
        owners(c.superclass) + ((declared instanceof Map ? declared.values() : declared instanceof Class ? [declared] : declared ?: []) as List)
    }

    private static Class root(Class c) {
        c.superclass in entities ? root(c.superclass) : c
    }

    private static staticValue(Class c, String name) {
        Field f = c.declaredFields.find { it.name == name && Modifier.isStatic(it.modifiers) }
        if (!f) return null
        f.accessible = true
        f.get(null)
    }
}

/** Takes each line of a constraints closure, such as name(blank:false), as a rule. */
class ConstraintsReader {
    Map<String, Map> rules

    def methodMissing(String name, args) {
        rules[name] = (rules[name] ?: [:]) + (args ? args[0] : [:])
    }
}
