/*
 * Stand-in for ARouter's launcher (com.alibaba.android.arouter): the real one finds its route tables
 * by scanning the APK's dex files or through its Gradle plugin, neither of which exists here. This
 * one reads the @Route of every activity in the manifest (the annotation is kept in the class file
 * only, so it is read with ASM), starts the activity of a path with the Postcard's extras and flags,
 * and inject() fills @Autowired fields from the activity's extras.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ARouter {

    private static final String TAG = "ARouter";
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final String AUTOWIRED = "Lcom/alibaba/android/arouter/facade/annotation/Autowired;";
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;
    private static final Map<String, Class<?>> routes = new HashMap<>();

    public static void init(Application app) {
        application = app;
        routes.clear();
        try {
            ActivityInfo[] activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
                try {
                    Class<?> type = Class.forName(activity.name);
                    // Only activities listed in the manifest get routes here; ARouter also routes
                    // fragments and services that carry @Route.
                    String path = annotations(type).get(null);
                    if (path != null) {
                        routes.put(path, type);
                    }
                } catch (ClassNotFoundException | IOException e) {
                    Log.w(TAG, "no class for " + activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
    }

    /**
     * The class's route path (key null) and its @Autowired fields (field name -> extra key).
     */
    private static Map<String, String> annotations(Class<?> type) throws IOException {
        Map<String, String> found = new HashMap<>();
        try (InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
            if (in == null) {
                return found;
            }
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !ROUTE.equals(descriptor) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("path".equals(name)) {
                                found.put(null, (String) value);
                            }
                        }
                    };
                }

                @Override
                public FieldVisitor visitField(int access, String field, String descriptor, String signature, Object value) {
                    return new FieldVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            if (!AUTOWIRED.equals(annotation)) {
                                return null;
                            }
                            found.put(field, field);
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String name, Object value) {
                                    if ("name".equals(name) && !((String) value).isEmpty()) {
                                        found.put(field, (String) value);
                                    }
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return found;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        // An empty path still yields a Postcard here, whereas ARouter throws for an empty path.
        return new Postcard(path);
    }

    /** The activity class of a path, or null when no route matches. */
    public Class<?> findRoute(String path) {
        return routes.get(path);
    }

    public Application getApplication() {
        return application;
    }

    /** Fills the target activity's @Autowired fields from its intent's extras. */
    public void inject(Object target) {
        // Only activities are filled here; ARouter's inject also fills fragments from their
        // arguments.
        if (!(target instanceof Activity)) {
            return;
        }
        Bundle extras = ((Activity) target).getIntent().getExtras();
        if (extras == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            try {
                for (Map.Entry<String, String> wired : annotations(type).entrySet()) {
                    if (wired.getKey() == null || !extras.containsKey(wired.getValue())) {
                        continue;
                    }
                    Field field = type.getDeclaredField(wired.getKey());
                    field.setAccessible(true);
                    field.set(target, extras.get(wired.getValue()));
                }
            } catch (IOException | ReflectiveOperationException | IllegalArgumentException e) {
                Log.e(TAG, "cannot inject into " + type.getName(), e);
            }
        }
    }
}
