bash "$(dirname "$0")/aapt.sh" "$(dirname "$0")/../target" check
