package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.applicationframe.section.InsufficientSectionAccessException;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.applicationframe.section.SectionGenerator;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;
import com.calnolio.lisa.beans.PropertyChangeFacade;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Timer;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the sections (work areas) of one application frame from their {@link SectionClass}es, keeps the loaded ones
 * and tells which is the current one. The section classes the program offers are registered once with
 * {@link #registerSectionClass(SectionClass)}.
 */
public class SectionManager {

    /**
     * Property fired when the current section changes.
     */
    public static final String CURRENT_SECTION_PROPERTY = "currentSection";

    /**
     * How often loaded sections that are not shown are dropped, in milliseconds.
     */
    private static final int GARBAGE_COLLECTION_INTERVAL = 10 * 60 * 1000;

    /**
     * Static and concurrent: one registry is shared by all managers, and registration may happen
     * from any thread. Registering a second class under the same key replaces the first.
     */
    private static final Map<String, SectionClass> sectionClasses = new ConcurrentHashMap<>();

    /**
     * Not synchronized. The Swing timer runs removeHiddenSections on the event dispatch thread, so
     * this map must only be touched on that thread. Insertion order is kept, so shutdown goes in
     * load order.
     */
    private final Map<String, Section> loadedSections = new LinkedHashMap<>();
    private final List<SectionChangeListener> listeners = new ArrayList<>();
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * A Swing timer repeats by default, so hidden sections are dropped every ten minutes once
     * started.
     */
    private final Timer garbageCollector = new Timer(GARBAGE_COLLECTION_INTERVAL, e -> removeHiddenSections());
    /**
     * Not final: a new config applies only to sections generated afterwards. Loaded sections keep
     * theirs.
     */
    private SectionGeneratorConfig sectionGeneratorConfig;
    private Section currentSection;

    public SectionManager(@NotNull SectionGeneratorConfig sectionGeneratorConfig) {
        this.sectionGeneratorConfig = sectionGeneratorConfig;
    }

    /**
     * Offers the section class to every frame, under its key.
     */
    public static void registerSectionClass(@NotNull SectionClass sectionClass) {
        sectionClasses.put(sectionClass.getKey(), sectionClass);
    }

    /**
     * The config sections loaded from now on are generated with.
     */
    public void setSectionGeneratorConfig(@NotNull SectionGeneratorConfig sectionGeneratorConfig) {
        this.sectionGeneratorConfig = sectionGeneratorConfig;
    }

    public void addSectionChangeListener(@NotNull SectionChangeListener listener) {
        listeners.add(listener);
    }

    @NotNull
    public PropertyChangeFacade getPropertyChangeFacade() {
        // Returns a new facade on every call, all backed by the same support.
        return new PropertyChangeFacade(propertyChangeSupport);
    }

    @Nullable
    public Section getCurrentSection() {
        return currentSection;
    }

    @Nullable
    public Section getLoadedSection(String sectionKey) {
        return loadedSections.get(sectionKey);
    }

    @NotNull
    public List<Section> getLoadedSections() {
        // A copy, so that callers and the loops in shutdown and removeHiddenSections can change
        // the map while iterating.
        return new ArrayList<>(loadedSections.values());
    }

    /**
     * @return true if a section class is registered under the key and licensed
     */
    public boolean isSectionClassAvailable(String sectionKey) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so null is checked
        // first.
        SectionClass sectionClass = sectionKey == null ? null : sectionClasses.get(sectionKey);
        return sectionClass != null && sectionClass.isLicensed();
    }

    /**
     * Loads the section of the key, unless it is loaded already, and makes it the current one if asked to.
     *
     * @return false if no available section class is registered under the key, or its generator made no section
     * @throws InsufficientSectionAccessException if the user may not access the section
     */
    public boolean loadSection(String sectionKey, boolean makeCurrent) throws InsufficientSectionAccessException {
        if (!isSectionClassAvailable(sectionKey)) {
            return false;
        }
        Section section = loadedSections.get(sectionKey);
        // "Reloaded" only means the section was loaded already. Nothing is regenerated, yet
        // listeners still get sectionReloaded.
        boolean reloaded = section != null;
        if (section == null) {
            section = generateSection(sectionClasses.get(sectionKey));
            if (section == null) {
                return false;
            }
        }
        // Only a different section becomes current. Listeners hear of it before the property
        // event, and the old section may be null.
        if (makeCurrent && section != currentSection) {
            Section oldSection = currentSection;
            currentSection = section;
            // The list is copied so a listener can add listeners while being notified.
            for (SectionChangeListener listener : new ArrayList<>(listeners)) {
                listener.currentSectionChanged(oldSection, section);
            }
            propertyChangeSupport.firePropertyChange(CURRENT_SECTION_PROPERTY, oldSection, section);
        }
        // Sent after the current-section change, so listeners already see the new current section.
        if (reloaded) {
            for (SectionChangeListener listener : new ArrayList<>(listeners)) {
                listener.sectionReloaded(sectionKey);
            }
        }
        return true;
    }

    /**
     * Starts dropping the loaded sections that are not shown, at regular intervals.
     */
    public void startTimedGarbageCollector() {
        garbageCollector.start();
    }

    public void cancelTimedGarbageCollector() {
        garbageCollector.stop();
    }

    /**
     * Destroys all loaded sections, which stores their view properties; the manager holds no section afterwards.
     */
    public void shutdown() {
        // Stopped first so that no later tick works on sections that are being destroyed.
        garbageCollector.stop();
        for (Section section : getLoadedSections()) {
            section.destroy();
        }
        loadedSections.clear();
        // Cleared without telling listeners or firing CURRENT_SECTION_PROPERTY.
        currentSection = null;
    }

    @Nullable
    private Section generateSection(SectionClass sectionClass) throws InsufficientSectionAccessException {
        // Checked before any listener is told, so no sectionLoadingStarted is sent for a section
        // the user may not open.
        if (!sectionClass.isAccessable()) {
            throw new InsufficientSectionAccessException(UIText.textDE("Sie haben keinen Zugriff auf den Arbeitsbereich '%1'.")
                    .param("%1", sectionClass.getName()).build());
        }
        for (SectionChangeListener listener : new ArrayList<>(listeners)) {
            listener.sectionLoadingStarted(sectionClass);
        }
        SectionGenerator generator;
        try {
            // The generator class needs a no-argument constructor reachable by reflection. Any
            // reflective failure becomes an IllegalStateException.
            generator = (SectionGenerator) Class.forName(sectionClass.getSectionGeneratorClassName())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the generator of section " + sectionClass.getKey(), e);
        }
        // A null section is not stored, and loadSection then returns false. Listeners still get
        // sectionLoadingFinished.
        Section section = generator.generate(sectionGeneratorConfig, sectionClass);
        if (section != null) {
            // The view properties are loaded before the section is put into the map and becomes
            // visible to the other methods.
            section.loadPropertiesFromViewConfiguration();
            loadedSections.put(sectionClass.getKey(), section);
        }
        for (SectionChangeListener listener : new ArrayList<>(listeners)) {
            listener.sectionLoadingFinished(sectionClass);
        }
        return section;
    }

    private void removeHiddenSections() {
        for (Section section : getLoadedSections()) {
            // The current section is never dropped; for the others, the section itself decides
            // through isRemovable.
            if (section != currentSection && section.isRemovable()) {
                // Removes the map entry that holds this section, whatever its key.
                loadedSections.values().remove(section);
                section.destroy();
            }
        }
    }
}
