-- Debian's prosody as the XMPP server of the helper library's XMPP client (olislibrary_v3 OlisXmpp):
-- on loopback port 5222, TLS required, in-band registration on "localhost",
-- anonymous logins on "anon.localhost" and a multi-user chat on "conference.localhost".
-- Accounts and rooms are kept in memory. Start: prosody --config stubs/prosody/prosody.cfg.lua
-- after the certificate and key of these hosts are made in target/prosody (OlisXmppTest makes them).
-- CI runs it as root, which prosody refuses unless told.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "tls", "disco", "register", "ping" }
modules_disabled = { "s2s" }
storage = "memory"
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = true
certificates = "../../target/prosody"
log = { warn = "*console" }

VirtualHost "localhost"

VirtualHost "anon.localhost"
    authentication = "anonymous"

Component "conference.localhost" "muc"
    muc_room_locking = false
