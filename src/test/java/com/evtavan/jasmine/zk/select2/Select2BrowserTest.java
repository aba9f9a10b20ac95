/*
 * Drives the example page in a real browser to check what a user sees and what reaches the change
 * listeners. The server and browser start once for all tests, and each test reloads the page, so
 * every test begins with Apple selected in the local box and an empty change log. Helpers find a
 * box through ZK's client widget by its id, then read the chosen tags, the offered options, or the
 * change log label. Most steps wait rather than read at once, because select2 and ZK update the
 * page asynchronously.
 */
package com.evtavan.jasmine.zk.select2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * What an application does with the box, on the example page (src/test/webapp), served by Jetty
 * and used in headless Chromium.
 */
class Select2BrowserTest {
    private static Server server;
    private static ChromeDriver driver;
    private static WebDriverWait wait;

    @BeforeAll
    static void start() throws Exception {
        WebAppContext app = new WebAppContext("src/test/webapp", "/");
        // Loads classes from the test classpath first, so the webapp uses the same Select2 and
        // example classes as the tests.
        app.setParentLoaderPriority(true);
        // Serves the select2 webjar's META-INF/resources, as a container does for a jar in WEB-INF/lib.
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/select2-[^/]*\\.jar$");
        // Port 0 lets the system choose a free port; openExample reads the real port back from the
        // connector.
        server = new Server(new InetSocketAddress("localhost", 0));
        server.setHandler(app);
        server.start();
        System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
        ChromeOptions options = new ChromeOptions().setBinary("/usr/bin/chromium");
        // A fresh temporary profile and no background services keep each run independent of
        // earlier browser state.
        options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
                "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--user-data-dir=" + Files.createTempDirectory("chromium"));
        driver = new ChromeDriver(options);
        wait = new WebDriverWait(driver, Duration.ofSeconds(10));
        wait.ignoring(StaleElementReferenceException.class); // the box is drawn anew on each update
    }

    @AfterAll
    static void stop() throws Exception {
        driver.quit();
        server.stop();
    }

    @BeforeEach
    void openExample() {
        driver.get("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
        // Two select2 containers mean both the local and the remote box have been drawn, so the
        // page is ready to use.
        wait.until(d -> d.findElements(By.cssSelector(".select2-container")).size() == 2);
    }

    private static WebElement box(String id) {
        // zk.$('$' + id) finds the ZK widget with that id, and $n() returns its DOM node; this
        // works for the changes label as well as for the boxes.
        return (WebElement) driver.executeScript("return zk.$('$' + arguments[0]).$n()", id);
    }

    /**
     * The title attribute of a choice holds the option text without the remove cross that getText
     * would include.
     */
    private static List<String> shown(WebElement box) {
        return box.findElements(By.cssSelector(".select2-selection__choice")).stream()
                .map(choice -> choice.getDomAttribute("title")).collect(Collectors.toList());
    }

    private static List<String> offered() {
        // While remote results are loading, select2 shows a loading item, so reading before it
        // goes would return that item instead of the results.
        wait.until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector(".loading-results")));
        return driver.findElements(By.cssSelector(".select2-results__option")).stream()
                .map(WebElement::getText).collect(Collectors.toList());
    }

    private static WebElement option(String text) {
        // Matches the exact text of one result item and waits until it can be clicked; the text
        // must not contain a single quote, which would end the XPath literal.
        return wait.until(ExpectedConditions.elementToBeClickable(By.xpath(
                "//li[contains(@class,'select2-results__option') and text()='" + text + "']")));
    }

    private static String changes() {
        return box("changes").getText();
    }

    @Test
    void showsTheConfiguredBox() {
        box("remote").findElement(By.cssSelector(".select2-selection")).click();
        // The remote box offers nothing until at least one character is typed, so only the prompt
        // appears.
        assertEquals(List.of("Please enter 1 or more characters"), offered());

        WebElement local = box("local");
        assertEquals(List.of("Apple"), shown(local));
        local.findElement(By.cssSelector(".select2-search__field")).click();
        assertEquals(List.of("Apple", "Banana", "Cherry", "Plum"), offered());
    }

    @Test
    void userChangesReachTheListener() {
        WebElement local = box("local");
        local.findElement(By.cssSelector(".select2-search__field")).click();
        option("Banana").click();
        // The first change must be the whole log; later checks use endsWith because each change
        // appends one line.
        wait.until(d -> changes().equals("local: [Apple] -> [Apple, Banana]"));
        local.findElement(By.cssSelector(".select2-selection__choice[title='Apple'] .select2-selection__choice__remove")).click();
        wait.until(d -> changes().endsWith("local: [Apple, Banana] -> [Banana]"));
        local.findElement(By.cssSelector(".select2-selection__clear")).click();
        wait.until(d -> changes().endsWith("local: [Banana] -> []"));
        // Select, remove and clear gave exactly three events, one line each.
        assertEquals(3, changes().split("\n").length);
        assertEquals(List.of(), shown(local));
    }

    @Test
    void serverChangesTheShownBox() {
        driver.findElement(By.xpath("//button[text()='Select Banana']")).click();
        wait.until(d -> shown(box("local")).equals(List.of("Banana")));

        driver.findElement(By.xpath("//button[text()='Validation on / off']")).click();
        wait.until(d -> box("local").getText().contains("Pick a fruit you like"));
        driver.findElement(By.xpath("//button[text()='Validation on / off']")).click();
        wait.until(d -> !box("local").getText().contains("Pick a fruit you like"));

        driver.findElement(By.xpath("//button[text()='Enable / disable']")).click();
        wait.until(d -> !box("local").findElements(By.cssSelector(".select2-container--disabled")).isEmpty());
        // Changes made by the server show in the box but send no change event, so the log stays
        // empty.
        assertEquals("", changes());
    }

    @Test
    void typedValueIsSelected() {
        WebElement field = box("local").findElement(By.cssSelector(".select2-search__field"));
        field.click();
        field.sendKeys("Kiwi");
        // Waits for the typed text to be offered as a new option, so that Enter picks it and does
        // not arrive too early.
        option("Kiwi");
        field.sendKeys(Keys.ENTER);
        wait.until(d -> changes().equals("local: [Apple] -> [Apple, Kiwi]"));
        assertEquals(List.of("Apple", "Kiwi"), shown(box("local")));
    }

    @Test
    void remoteOptionsFollowTheTypedText() {
        box("remote").findElement(By.cssSelector(".select2-selection")).click();
        driver.findElement(By.cssSelector(".select2-dropdown .select2-search__field")).sendKeys("a");
        option("Apple");
        // Typing "a" matches Apple, Apricot, Avocado, Banana and Grape in the fruit group; the
        // limit of 3 keeps the first three.
        assertEquals(List.of("Apple", "Apricot", "Avocado"), offered());
        option("Apricot").click();
        wait.until(d -> changes().equals("remote: [] -> [Apricot]"));
        assertTrue(box("remote").getText().contains("Apricot"));
    }
}
